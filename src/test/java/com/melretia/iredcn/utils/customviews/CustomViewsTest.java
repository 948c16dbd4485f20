package com.melretia.iredcn.utils.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;

import com.melretia.iredcn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    private MyAlertDialog showDialog(boolean isfinish, Object tag) {
        MyAlertDialog dialog = new MyAlertDialog(activity);
        dialog.setMyAlertDialog(0, "Server down", "Please try later", true, "OK", true, "Cancel", isfinish, tag,
                new MyAlertDialog.OnAlertActivityListener() {
                    public void onPositiveClick(boolean isfinish, Object tag) { events.add("positive " + isfinish + " " + tag); }
                    public void onBackPressedAlert(boolean isfinish, Object tag) { events.add("back " + tag); }
                    public void onNegativeClick(Object tag) { events.add("negative " + tag); }
                });
        dialog.show();
        return dialog;
    }

    @Test
    public void myAlertDialogReportsItsButtonsAndBack() {
        MyAlertDialog dialog = showDialog(true, "a");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        showDialog(false, "b").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        showDialog(true, "c").onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("positive true a", "negative b", "back c"), events);
    }

    @Test
    public void maxHeightLinearLayoutCapsItsHeight() {
        MaxHeightLinearLayout layout = new MaxHeightLinearLayout(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.maxHeightDp, "100").build());
        View child = new View(activity);
        layout.addView(child, new LinearLayout.LayoutParams(50, 500));
        int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        layout.measure(unbounded, unbounded);
        assertEquals(100, layout.getMeasuredHeight());

        child.setLayoutParams(new LinearLayout.LayoutParams(50, 40));
        layout.measure(unbounded, unbounded);
        assertEquals("a shorter content keeps its height", 40, layout.getMeasuredHeight());
    }
}
