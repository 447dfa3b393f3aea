package com.bratero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.material.chip.Chip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The code uses R.java's fixed numbers; res/values/public.xml pins them. These fail when aapt gives a resource
 * another number than R.java.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    private final Resources resources = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void everyIdOfRJavaNamesItsResource() throws Exception {
        List<String> wrong = new ArrayList<>();
        for (Class<?> type : R.class.getDeclaredClasses()) {
            String typeName = type.getSimpleName();
            // aapt v1 can't put anim at type 0x01 (see public.xml); no Java code reads R.anim.
            if (typeName.equals("styleable") || typeName.equals("anim")) {
                continue;
            }
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() != int.class) {
                    continue;
                }
                String name = typeName.equals("style") ? field.getName().replace('_', '.') : field.getName();
                // The resources are the application id's; R is the Java package's.
                String expected = "fr.bratero.android:" + typeName + "/" + name;
                String actual;
                try {
                    actual = resources.getResourceName(field.getInt(null));
                } catch (Resources.NotFoundException e) {
                    actual = "nothing";
                }
                // A dot of a resource's name is an underscore in R (com.crashlytics.android.build_id).
                if (!expected.equals(actual) && !expected.equals(actual.replace('.', '_').replaceFirst("^fr_bratero_android:", "fr.bratero.android:"))) {
                    wrong.add(expected + " is " + actual);
                }
            }
        }
        assertTrue(wrong.toString(), wrong.isEmpty());
    }

    @Test
    public void everyStyleableIndexPointsAtItsAttr() throws Exception {
        List<String> wrong = new ArrayList<>();
        for (Field field : R.styleable.class.getDeclaredFields()) {
            if (field.getType() != int.class) {
                continue;
            }
            String[] parts = field.getName().split("_", 2);
            int[] attrs = (int[]) R.styleable.class.getDeclaredField(parts[0]).get(null);
            String attr = parts[1].startsWith("android_") ? "android:attr/" + parts[1].substring(8) : "attr/" + parts[1];
            String actual = resources.getResourceName(attrs[field.getInt(null)]);
            if (!actual.endsWith(attr)) {
                wrong.add(field.getName() + " is " + actual);
            }
        }
        assertTrue(wrong.toString(), wrong.isEmpty());
    }

    @Test
    public void appThemeStylesAChipLayout() {
        ContextThemeWrapper themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        TypedValue primary = new TypedValue();
        themed.getTheme().resolveAttribute(com.google.android.material.R.attr.colorPrimary, primary, true);
        assertEquals(ContextCompat.getColor(themed, R.color.brandPrimary), primary.data);

        View chip = LayoutInflater.from(themed).inflate(R.layout.filters_subfilter_chip, null);
        assertTrue(chip instanceof Chip);
    }
}
