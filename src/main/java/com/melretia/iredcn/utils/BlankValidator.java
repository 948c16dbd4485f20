/*
 * Checks that an EditText holds more than whitespace. When a required field is blank, it shows a
 * localized toast near the top of the screen and returns false. A blank optional field passes, and
 * so does any field that is not blank.
 */
package com.melretia.iredcn.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import com.melretia.iredcn.R;
import com.melretia.iredcn.language.Language;

/**
 * 
 * Validator for a text field that must not be blank
 */
public class BlankValidator {

	private Context context;

	private Language mLanguage;

	public BlankValidator(Context context){
		this.context = context;
		this.mLanguage = Language.getInstance();
	}

	public boolean IsValid(EditText editText,String message, boolean requiredField) {
		if (TextUtils.isEmpty(editText.getText().toString().trim())) {
			if(requiredField){
				// The caller's message comes first. Without one, the hint is used: a hint of Email
				// gives "You need to enter Email". With neither, a generic fill-in text is shown.
				if (TextUtils.isEmpty(message) && TextUtils.isEmpty(editText.getHint()))
					message = mLanguage.get("PleaseFillBlankRecord","Please fill blank record");
				else if (TextUtils.isEmpty(message))
					message = String.format("%s %s", mLanguage.get("YouNeedToEnter","You need to enter"), ""+editText.getHint());

				// getDimension gives the yOffset dimension in pixels, and that value sets the
				// toast's vertical offset.
				CommonUtils.ShowToast(context, message, Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL, context.getResources().getDimension(R.dimen.yOffset));
				return false;
			}
		}
		return true;
	}

	public boolean IsValid(EditText editText,boolean requiredField) {
		return IsValid(editText, null, requiredField);
	}

}
