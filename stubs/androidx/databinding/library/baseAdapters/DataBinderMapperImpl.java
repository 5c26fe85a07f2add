// Stand-in for the data binding adapters' androidx.databinding.library.baseAdapters
// .DataBinderMapperImpl: the mapper of the base adapters module, which has no layouts and no
// dependencies.
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {

    public DataBinderMapperImpl() {
    }
}
