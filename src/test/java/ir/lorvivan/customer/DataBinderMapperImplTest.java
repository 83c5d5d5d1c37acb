/*
 * Robolectric tests of the app's data-binding mapper. Inflating each layout through
 * DataBindingUtil must give its binding class. A direct lookup must throw when the root's tag
 * names another layout, and return null for a layout the mapper doesn't know.
 */
package ir.lorvivan.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import ir.lorvivan.customer.binding.OnboardingItemBinding;
import ir.lorvivan.customer.binding.PagerLayoutBinding;
import ir.lorvivan.customer.binding.ProgressLayoutBinding;
import ir.lorvivan.customer.databinding.ActivityMainBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {
    private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

    private Class<?> bindingOf(int layoutId) {
        // No parent and no attach, so the binding's root is the layout's own top view.
        return DataBindingUtil.inflate(inflater, layoutId, null, false).getClass();
    }

    @Test
    public void eachLayoutGetsItsBinding() {
        // Binding class names differ from the layout names, so each pair is checked explicitly.
        assertEquals(PagerLayoutBinding.class, bindingOf(R.layout.activity_intro));
        assertEquals(ProgressLayoutBinding.class, bindingOf(R.layout.activity_splash));
        assertEquals(OnboardingItemBinding.class, bindingOf(R.layout.fragment_onboardingslide));
        assertEquals(ActivityMainBinding.class, bindingOf(R.layout.activity_main));
    }

    @Test
    public void aWrongTagThrowsAndAnUnknownLayoutGivesNull() {
        View root = new LinearLayout(RuntimeEnvironment.getApplication());
        // The tag marks the view as the splash layout, so asking for activity_intro with it fails.
        root.setTag("layout/activity_splash_0");
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();

        assertThrows(IllegalArgumentException.class, () -> mapper.getDataBinder(null, root, R.layout.activity_intro));
        assertNull(mapper.getDataBinder(null, root, android.R.layout.simple_list_item_1));
    }
}
