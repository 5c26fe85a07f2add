/*
 * Reads a binary asset, loaded whole into memory, by byte offset. A table of 217 four-byte
 * little-endian offsets starting at byte 6 points to the country records. Each country record has
 * a name length byte at +1 and the name from +2, then a two-byte city count and a table of
 * four-byte city offsets. Each city record has a length byte at +4 and its name from +5. Nothing
 * is cached, so each getter re-reads the tables from fileBytes and getCityNames walks the country
 * table several times.
 */
package app.qibla;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CityDataReader {

	/**
	 * Distance between direction records in readQiblaDirection; record n starts at byte n * 2725.
	 */
	int recordSize = 2725;
	int tableOffset = 6;
	int indexOffset = 7;
	ArrayList<String> entries = new ArrayList();
	int cachedCount = 0;
	int cachedIndex = 0;
	private Context context;
	private String fileName;

	private byte[] fileBytes;

	public CityDataReader(Context context, String fileName) {
		this.context = context;
		this.fileName = fileName;
		loadFile();
	}

	private void loadFile() {
		try {
			InputStream stream = context.getAssets().open(fileName);
			// The buffer is sized from available() and filled by a single read call. If opening
			// fails, the trace is printed and fileBytes stays null, so any later read throws
			// NullPointerException.
			int size = stream.available();
			fileBytes = new byte[size];
			stream.read(fileBytes);
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Converts bytes to unsigned chars, with a trailing zero terminator
	private char[] bytesToChars(byte[] byteArray) {

		// One extra slot holds the zero terminator. Signed bytes map to 0..255, so byte -1 becomes
		// char 255.
		char[] charArray = new char[byteArray.length + 1];

		int counter = 0;

		for (counter = 0; counter < byteArray.length; counter++) {

			charArray[counter] = (char) (byteArray[counter] < 0 ? byteArray[counter] + 256
					: byteArray[counter]);

		}
		charArray[counter] = 0;

		return charArray;
	}

	private int readUInt16(char[] charArray) {
		// Little-endian: chars {0x34, 0x12} give 0x1234 = 4660. After a one-byte read, index 1 is
		// the zero terminator, so the result is just that byte.
		return (charArray[1] << 8) + charArray[0];
	}

	private String charsToString(char array[]) {

		String sz = "";

		// Every char is kept, including the trailing zero from readBytes, so each name returned
		// here ends with that terminator character.
		for (char ch : array) {
			sz += ch;
		}

		return sz;
	}

	public long readQiblaDirection(int index) {

		// Reads 4 bytes but keeps only the low 16 bits; for index 3 the record starts at byte
		// 8175.
		char[] bytes = readBytes((long) index * recordSize, 4);
		long result = bytesToLong(bytes);
		result &= 0x000000000000FFFF;
		return result;
	}

	public int getCityCount(int country) {
		int countryOffset = this.getCountryOffsets().get(country);
		int nameLength = this.getCountryNameLengths().get(country);
		// The two-byte count follows the name, which starts 2 bytes into the country record.
		int offset = countryOffset + nameLength + 2;
		char[] chars = this.readBytes(offset, 2);

		int cityCount = this.readUInt16(chars);

		return cityCount;

	}

	public ArrayList<String> getCityNames(int country) {

		ArrayList<String> cityNames = new ArrayList();
		ArrayList<Integer> offsets = this.getCityOffsets(country);
		ArrayList<Integer> lengths = this.getCityLengths(country);
        int cityCount = this.getCityCount(country);

		for (int counter = 0; counter < cityCount; counter++) {
			int nameOffset = offsets.get(counter);

			char[] charArray = this.readBytes(nameOffset + 5, lengths
					.get(counter));

			String name = charsToString(charArray);

			cityNames.add(name);
		}

		return cityNames;
	}

	public ArrayList<Integer> getCityOffsets(int country) {

		ArrayList<Integer> offsets = new ArrayList();
		ArrayList<Integer> countryOffsets = this.getCountryOffsets();
		ArrayList<Integer> nameLengths = this.getCountryNameLengths();
		int cityCount = this.getCityCount(country);
		for (int counter = 0; counter < cityCount; counter++) {
			// Skips the 2-byte header, the name and the 2-byte city count; the offset for city n
			// lies 4 * n bytes further on.
			int offset = (int) bytesToLong(readBytes(countryOffsets.get(country)
					+ 2 + nameLengths.get(country) + 2 + (4L * counter), 4));
			offsets.add(offset);
		}
		return offsets;
	}

	public ArrayList<Integer> getCityLengths(int country) {
		ArrayList<Integer> lengths = new ArrayList();
		ArrayList<Integer> offsets = this.getCityOffsets(country);

		int cityCount = this.getCityCount(country);

		for (int counter = 0; counter < cityCount; counter++) {
			int offset = offsets.get(counter);

			// A one-byte length read: readUInt16 returns the byte unchanged because the terminator
			// supplies a zero high byte.
			char[] chars = this.readBytes(offset + 4, 1);

			int length = this.readUInt16(chars);
			lengths.add(length);
		}

		return lengths;
	}

	public ArrayList<Integer> getCountryNameLengths() {
		ArrayList<Integer> nameLengths = new ArrayList();
		ArrayList<Integer> countryOffsets = this.getCountryOffsets();
		for (int counter = 0; counter < 217; counter++) {

			int nameLength = this.readUInt16(this.readBytes(
					countryOffsets.get(counter) + 1, 1));

			nameLengths.add(nameLength);
		}
		return nameLengths;
	}

	public ArrayList<NamedIndex> getCountries() {
		ArrayList<NamedIndex> countries = new ArrayList();
		ArrayList<Integer> offsets = this.getCountryOffsets();

		ArrayList<Integer> nameLengths = this.getCountryNameLengths();
		for (int counter = 0; counter < 217; counter++) {
			int offset = offsets.get(counter);

			char[] bytes = this.readBytes(offset + 2,  nameLengths.get(counter));
			String s = charsToString(bytes);
			// The index is the country's position in the offset table, the value that getCityCount
			// and getCityNames take.
			NamedIndex ni = new NamedIndex(s, counter);

			countries.add(ni);

		}
		return countries;
	}

	public ArrayList<Integer> getCountryOffsets() {
		ArrayList<Integer> offsets = new ArrayList();
		for (int counter = 0; counter < 217; counter++) {
			// Entry n lies at byte 6 + 4 * n, so entry 2 is at byte 14.
			char[] chars = readBytes(tableOffset + (counter * 4), 4);
			int result = (int) bytesToLong(chars);
			offsets.add(result);
		}
		return offsets;
	}

	public char[] readBytes(long offset, long length) {

		char[] chars = null;

		byte[] bytes = new byte[(int) length];
		char[] cs = new char[(int) length];
		// Copies length bytes starting at offset. If offset plus length runs past fileBytes, this
		// throws ArrayIndexOutOfBoundsException.
		for (int counter = (int) offset, index = 0; counter < offset + length; counter++, index++) {

			bytes[index] = fileBytes[counter];

		}

		chars = bytesToChars(bytes);

		return chars;
	}

	// Little-endian value from the low byte of each char
	public long bytesToLong(char[] chars) {
		long value = 0;
		long counter;
		for (counter = 0; counter < chars.length; counter++) {
			// Masking with 0xFF keeps only the byte value, and the shift places char n at bits 8n.
			// The trailing terminator adds zero.
			value += ((long) chars[(int) counter] & 0xFF) << (8 * counter);
		}
		return value;
	}

}
