/*
 * Checks an email entry, either from an EditText or as a plain string with its hint, and reports
 * the first problem it finds as a long toast at the top centre of the screen, offset by the
 * yOffset dimension. Each check shows at most one toast, returning false after it or true when the
 * text passes. Empty input passes when the field is not required. Text made only of spaces is
 * rejected either way, and any other text must pass Utils.isEmailValid.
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
 * Validator for an Email text field
 */
public class EmailValidator {
	
	
	/**
	 * Held for the whole life of the validator and used to show toasts and read the yOffset
	 * dimension.
	 */
	private Context context;
	/**
	 * Language singleton fetched once in the constructor; every message is looked up by key, with
	 * the English text passed as the second argument.
	 */
	private Language mLanguage;

	
	public EmailValidator(Context context){
		this.context = context;
		this.mLanguage = Language.getInstance();
	}
    
	/**
	 * A caller message is kept only when the field has a hint; with no hint the generic fill-in
	 * text replaces it. For example, hint "Email", no message and an empty required field give
	 * "You need to enter Email".
	 */
	public boolean IsValid(EditText editText,String message, boolean requiredField) {
            
        // TextUtils.isEmpty is true for null or zero length, so a field holding only spaces goes
        // to the else branch.
        if (TextUtils.isEmpty(editText.getText())) {
            
            if(requiredField){
	            if (TextUtils.isEmpty(editText.getHint())) 
	            	message = mLanguage.get("PleaseFillBlankRecord","Please fill blank record");
	            else if (TextUtils.isEmpty(message)) 
	            	message = String.format("%s %s", mLanguage.get("YouNeedToEnter","You need to enter"), ""+editText.getHint());
	
	            Utils.ShowToast(context, message, Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL, context.getResources().getDimension(R.dimen.yOffset));
	            return false;
            }
            else
            	return true;
        } else {
            // Spaces only: rejected even when requiredField is false, because this branch never
            // reads the flag.
            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                if (TextUtils.isEmpty(editText.getHint())) 
                	message = mLanguage.get("PleaseFillBlankRecord","Please fill blank record");
                else if (TextUtils.isEmpty(message)) 
                	message = String.format("%s %s",  mLanguage.get("YouNeedToEnter","You need to enter"), ""+editText.getHint());

                Utils.ShowToast(context, message, Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL, context.getResources().getDimension(R.dimen.yOffset));
                return false;
            } else if (!Utils.isEmailValid(editText.getText().toString())) {
                // The entered text fills the %s of the invalid-email message, and any caller
                // message is dropped.
                message =String.format(mLanguage.get("EmailIdNotValid","Sorry, your email id (%s) is not valid like.\nmyemail@xyz.com"), ""+editText.getText());       
                Utils.ShowToast(context, message, Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL, context.getResources().getDimension(R.dimen.yOffset));
                return false;
            }else
            	return true;
        }
    }
	
	/**
	 * Same checks with no caller message, so the hint-based text is built.
	 */
	public boolean IsValid(EditText editText,boolean requiredField) {
		return IsValid(editText, null, requiredField);
	}
	
	/**
	 * Same rules as the EditText version, with the text and hint passed as strings; a null
	 * editText counts as empty.
	 */
	public boolean IsValid(String editText,String hint,String message, boolean requiredField) {
        
        if (TextUtils.isEmpty(editText)) {
            
            if(requiredField){
	            if (TextUtils.isEmpty(hint)) 
	            	message = mLanguage.get("PleaseFillBlankRecord","Please fill blank record");
	            else if (TextUtils.isEmpty(message)) 
	            	message = String.format("%s %s", mLanguage.get("YouNeedToEnter","You need to enter"), ""+hint);
	
	            Utils.ShowToast(context, message, Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL, context.getResources().getDimension(R.dimen.yOffset));
	            return false;
            }
            else
            	return true;
        } else {
            if (TextUtils.isEmpty(editText.trim())) {
                if (TextUtils.isEmpty(hint)) 
                	message = mLanguage.get("PleaseFillBlankRecord","Please fill blank record");
                else if (TextUtils.isEmpty(message)) 
                	message = String.format("%s %s",  mLanguage.get("YouNeedToEnter","You need to enter"), ""+hint);

                Utils.ShowToast(context, message, Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL, context.getResources().getDimension(R.dimen.yOffset));
                return false;
            } else if (!Utils.isEmailValid(editText)) {
                message =String.format(mLanguage.get("EmailIdNotValid","Sorry, your email id (%s) is not valid like.\nmyemail@xyz.com"), ""+editText);       
                Utils.ShowToast(context, message, Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL, context.getResources().getDimension(R.dimen.yOffset));
                return false;
            }else
            	return true;
        }
    }
	
	/**
	 * Same string checks with no caller message.
	 */
	public boolean IsValid(String editText,String hint, boolean requiredField) {
		return IsValid(editText, hint,null , requiredField);
	}
	
}
