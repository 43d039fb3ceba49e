/*
 * Subclasses android.preference.Preference with three constructors and a view-creation override
 * that each pass straight through to the superclass, so it behaves like a plain Preference.
 */
package com.norveto.tools.batterysaver;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CustomAdmobPreference extends Preference {
    public CustomAdmobPreference(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the superclass view unchanged, so removing this override alters nothing.
     */
    @Override
    protected View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent);
    }

    public CustomAdmobPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAdmobPreference(Context context) {
        super(context);
    }
}
