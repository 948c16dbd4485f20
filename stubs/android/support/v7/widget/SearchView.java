// Stand-in for the Android support library class android.support.v7.widget.SearchView, built on the framework
// LinearLayout: a query EditText and a close button, whose ids are the app's R.id.search_src_text and
// R.id.search_close_btn (looked up by name in the app's package), reporting to its OnQueryTextListener and
// OnCloseListener.
package android.support.v7.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface OnCloseListener {
        boolean onClose();
    }

    private final EditText queryText;
    private OnQueryTextListener queryTextListener;
    private OnCloseListener closeListener;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        queryText = new EditText(context);
        setAppId(queryText, "search_src_text");
        queryText.setSingleLine(true);
        queryText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(queryText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        ImageView closeButton = new ImageView(context);
        setAppId(closeButton, "search_close_btn");
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        queryText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (queryTextListener != null) {
                    queryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Unlike the real SearchView, which hides the keyboard when the listener returns false,
        // this stub ignores what onQueryTextSubmit returns.
        queryText.setOnEditorActionListener((v, actionId, event) -> {
            String query = queryText.getText().toString();
            if (queryTextListener != null && query.trim().length() > 0) {
                queryTextListener.onQueryTextSubmit(query);
            }
            return true;
        });
        // Unlike the real class, this stub calls onClose on an empty query whether or not the view
        // is iconified by default, and ignores what it returns; the real one then collapses to its
        // icon on false.
        closeButton.setOnClickListener(v -> {
            if (queryText.length() > 0) {
                queryText.setText("");
                queryText.requestFocus();
            } else if (closeListener != null) {
                closeListener.onClose();
            }
        });
    }

    private static void setAppId(View view, String name) {
        Context context = view.getContext();
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        if (id != 0) {
            view.setId(id);
        }
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryTextListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }
}
