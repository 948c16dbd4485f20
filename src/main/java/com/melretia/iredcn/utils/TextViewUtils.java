/*
 * Writes text into a TextView or an EditText, with an optional format string and a fallback for
 * empty data. A null view is ignored. The shorter overloads pass null for the format and the
 * fallback. Every method is static synchronized, so they all share the class lock.
 */
package com.melretia.iredcn.utils;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 
 * TextView utils class provides setText method to set String data into a TextView object.
 */
public class TextViewUtils {

    /**
     * 
     * To set String data into a TextView object
     * 
     * @param mTextView
     *           TextView object
     * @param stringData
     *           text to show; an empty text clears the view
     */
    public synchronized static void setText(TextView mTextView, String stringData) {
        setText(mTextView, null, stringData);
    }

    public synchronized static void setText(TextView mTextView, String defaultText, String stringData) {
        setText(mTextView, defaultText, stringData, null);
    }

    /**
     * With a format, the trimmed text fills it: "Name: %s" with " Ann " gives "Name: Ann". Without
     * a format the text is set untrimmed. Empty data shows replacementText, or clears the view
     * when that is empty too.
     */
    public synchronized static void setText(TextView mTextView, String defaultText, String textString, String replacementText) {
        String message = "";
        if (mTextView != null) {
            if (!TextUtils.isEmpty(defaultText)) {
                if (!TextUtils.isEmpty(textString)) {
                    message = String.format(defaultText, textString.trim());
                    mTextView.setText(message);
                } else {
                    if (!TextUtils.isEmpty(replacementText)) {
                        mTextView.setText(replacementText);
                    } else {
                        mTextView.setText("");
                    }
                }

            } else {
                if (!TextUtils.isEmpty(textString)) {
                    message = textString;
                    mTextView.setText(message);
                } else {
                    if (!TextUtils.isEmpty(replacementText)) {
                        mTextView.setText(replacementText);
                    } else {
                        mTextView.setText("");
                    }
                }
            }
        }
    }

    /**
     * 
     * To set String data into a EditText object
     * 
     * @param mEditText
     *           EditText object
     * @param stringData
     *           text to show; an empty text clears the field
     */
    public synchronized static void setText(EditText mEditText, String stringData) {
        setText(mEditText, null, stringData);
    }

    public synchronized static void setText(EditText mEditText, String defaultText, String stringData) {
        setText(mEditText, defaultText, stringData, null);
    }

    /**
     * Same rules as the TextView version, applied to an EditText.
     */
    public synchronized static void setText(EditText mEditText, String defaultText, String textString, String replacementText) {
        String message = "";
        if (mEditText != null) {
            if (!TextUtils.isEmpty(defaultText)) {
                if (!TextUtils.isEmpty(textString)) {
                    message = String.format(defaultText, textString.trim());
                    mEditText.setText(message);
                } else {
                    if (!TextUtils.isEmpty(replacementText)) {
                        mEditText.setText(replacementText);
                    } else {
                        mEditText.setText("");
                    }
                }

            } else {
                if (!TextUtils.isEmpty(textString)) {
                    message = textString;
                    mEditText.setText(message);
                } else {
                    if (!TextUtils.isEmpty(replacementText)) {
                        mEditText.setText(replacementText);
                    } else {
                        mEditText.setText("");
                    }
                }
            }
        }
    }

    /**
     * Null and "" both come back as "".
     */
    public synchronized static String getNotNullText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        } else {
            return text;
        }
    }
}
