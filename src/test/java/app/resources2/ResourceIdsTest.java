package app.resources2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zalrebex.project.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** The code's numeric resource ids and the built resources name the same things. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void numericIdsReachTheBuiltResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.string.app_name, StringResourceIds.app_name);
        assertFalse(context.getString(StringResourceIds.app_name).isEmpty());
        assertEquals(R.color.app_main_color, ColorResources.app_main_color);
        assertEquals(R.raw.sms, StringIds.sms);
        assertEquals(R.anim.fade_in, AnimationResources.fade_in);
        assertEquals(R.attr.alignContent, AttributeResources.alignContent);
        View main = LayoutInflater.from(context).inflate(LayoutIds.main, null);
        assertNotNull(main.findViewById(ResourceIds.logo));
    }
}
