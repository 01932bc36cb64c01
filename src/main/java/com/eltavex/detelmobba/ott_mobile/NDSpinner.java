/*
 * Spinner whose two setSelection overloads both clear AdapterView's remembered previous position
 * before selecting, using reflection on the private mOldSelectedPosition field. If the field can't
 * be reached, the exception is logged and the normal selection still runs.
 */
package com.eltavex.detelmobba.ott_mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Spinner;

import java.lang.reflect.Field;

public class NDSpinner extends Spinner
{
    public NDSpinner(Context context)
    {
        super(context);
    }

    public NDSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position, boolean animate)
    {
        ignoreOldSelectionByReflection();
        super.setSelection(position, animate);
    }

    /** resets AdapterView's remembered selection so reselecting the same item still fires */
    private void ignoreOldSelectionByReflection()
    {
        try
        {
            // Three getSuperclass steps from NDSpinner reach Spinner, AbsSpinner, then
            // AdapterView; a subclass of NDSpinner would shift this chain and make the lookup
            // fail.
            Field selectedPositionField = getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mOldSelectedPosition");
            selectedPositionField.setAccessible(true);
            // INVALID_POSITION never equals a real position, so the next selection counts as a
            // change.
            selectedPositionField.setInt(this, INVALID_POSITION);
        }
        catch (Exception ex)
        {
            Log.d("Exception Private", "ex", ex);
        }
    }

    @Override
    public void setSelection(int position)
    {
        ignoreOldSelectionByReflection();
        super.setSelection(position);
    }
}
