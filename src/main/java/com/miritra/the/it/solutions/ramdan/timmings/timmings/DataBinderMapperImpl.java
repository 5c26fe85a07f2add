/*
 * Provides the data-binding mapper for this module. Its own sparse array is empty, and
 * collectDependencies returns a one-element list holding the base-adapters library mapper, so
 * lookups resolve through that dependency.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    private static final SparseIntArray sparseIntArray = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
