// Stand-in for the data binding runtime's androidx.databinding.DataBinderMapper: a module's
// mapper, which names the mappers of the modules it depends on (none unless overridden).
package androidx.databinding;

import java.util.Collections;
import java.util.List;

/**
 * Unlike the real DataBinderMapper, this has no abstract binding methods such as getDataBinder.
 */
public abstract class DataBinderMapper {

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
