package com.norrivik.client.sociallink.MyLib;

import android.widget.EditText;

public class MyValidator {

    /**
     * An empty or blank field is refused and marked with an error.
     */
    public static boolean isValidField(EditText editText) {
        if (editText.getText().toString().trim().isEmpty()) {
            editText.setError("Required");
            return false;
        }
        return true;
    }
}
