/*
 * Checks an OTP field against an expected code and shows a long toast at the top centre for the
 * first failure. Empty input passes only when the field is not required. Text made only of spaces
 * is rejected, and any other text must equal the code exactly.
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
 * Validator for an OTP text field
 */
public class OTPValidator {
	
	/**
	 * Used to show toasts and read the resource strings and the yOffset dimension.
	 */
	private Context context;

	private Language mLanguage;

	
	public OTPValidator(Context context){
		this.context = context;
		this.mLanguage = Language.getInstance();
	}
    
	/**
	 * Unlike the email check, a caller message is used whenever it is non-empty. The generic text
	 * appears only when both the message and the hint are empty.
	 */
	public boolean IsValid(EditText editText,String otp,String message, boolean requiredField) {
            
        if (TextUtils.isEmpty(editText.getText())) {
            
            if(requiredField){
	            if (TextUtils.isEmpty(message) && TextUtils.isEmpty(editText.getHint())) 
	            	message = mLanguage.get("PleaseFillBlankRecord","Please fill blank record");
	            else if (TextUtils.isEmpty(message)) 
	            	message = String.format("%s %s", mLanguage.get("YouNeedToEnter","You need to enter"), ""+editText.getHint());
	
	            CommonUtils.ShowToast(context, message, Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL, context.getResources().getDimension(R.dimen.yOffset));
	            return false;
            }
            else
            	return true;
        } else {
            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                if (TextUtils.isEmpty(message) && TextUtils.isEmpty(editText.getHint())) 
                	message = mLanguage.get("PleaseFillBlankRecord","Please fill blank record");
                else if (TextUtils.isEmpty(message)) 
                	message = String.format("%s %s",  mLanguage.get("YouNeedToEnter","You need to enter"), ""+editText.getHint());

                CommonUtils.ShowToast(context, message, Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL, context.getResources().getDimension(R.dimen.yOffset));
                return false;
            } else if (!editText.getText().toString().equals(otp)) {
            	message=context.getString(R.string.otp_not_valid);
            	CommonUtils.ShowToast(context, message, Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL, context.getResources().getDimension(R.dimen.yOffset));
                return false;
            }else
            	return true;
        }
    }
	
	/**
	 * Same checks with no caller message.
	 */
	public boolean IsValid(EditText editText,String otp,boolean requiredField) {
		return IsValid(editText,otp, null, requiredField);
	}

}
