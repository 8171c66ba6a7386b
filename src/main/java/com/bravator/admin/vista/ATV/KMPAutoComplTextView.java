package com.bravator.admin.vista.ATV;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An AutoCompleteTextView that suggests, from its first letter, the texts given to setDatas, and
 * tells its listener which one was picked.
 */
public class KMPAutoComplTextView extends AppCompatAutoCompleteTextView {

    public interface OnPopupItemClickListener {
        void onPopupItemClick(CharSequence text);
    }

    public KMPAutoComplTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThreshold(1);
    }

    /**
     * Replaces the suggestions with a copy of the list, which may be empty.
     */
    public void setDatas(List<String> datas) {
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, new ArrayList<>(datas)));
    }

    public void setOnPopupItemClickListener(final OnPopupItemClickListener listener) {
        setOnItemClickListener((parent, view, position, id) ->
                listener.onPopupItemClick(String.valueOf(getAdapter().getItem(position))));
    }
}
