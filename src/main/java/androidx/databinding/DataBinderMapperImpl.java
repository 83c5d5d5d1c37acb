package androidx.databinding;

/**
 * Written by hand in place of the one the data-binding compiler generates: DataBindingUtil loads
 * this class and asks it, through the app's mapper, for each layout's binding.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new ir.lorvivan.customer.DataBinderMapperImpl());
    }
}
