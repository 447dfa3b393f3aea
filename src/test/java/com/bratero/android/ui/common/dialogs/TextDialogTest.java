package com.bratero.android.ui.common.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratero.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextDialogTest {

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void theActionRunsThenTheDialogClosesThroughTheDismissListener() {
        List<Object> calls = new ArrayList<>();
        TextDialog dialog = TextDialog.Builder.textDialog(activity)
                .withMessage("<b>Quitter</b> l'application ?")
                .withAction("OK", () -> calls.add("action"))
                .withDismiss("Annuler", closed -> calls.add("dismissed"))
                .create();
        dialog.show();

        TextView text = dialog.findViewById(R.id.text_dialog_text);
        TextView dismiss = dialog.findViewById(R.id.text_dialog_dismiss);
        View action = dialog.findViewById(R.id.text_dialog_action);
        assertEquals("Quitter l'application ?", text.getText().toString());
        assertEquals("Annuler", dismiss.getText().toString());

        action.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("action", calls.get(0));
        assertEquals("dismissed", calls.get(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutLabelsTheButtonsAreHiddenAndOnlyCloseRemains() {
        TextDialog dialog = TextDialog.Builder.textDialog(activity).withMessage("Info").create();
        dialog.show();

        assertEquals(View.GONE, dialog.findViewById(R.id.text_dialog_action).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.text_dialog_dismiss).getVisibility());
        dialog.findViewById(R.id.text_dialog_close).performClick();
        assertFalse(dialog.isShowing());
    }
}
