/*
 * Date picker dialog that keeps the soft keyboard hidden when it opens. Both constructors pass
 * their arguments straight to DatePickerDialog, and only onCreate adds behaviour.
 */
package gnnt.MEBS.Sale.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;

public class HideKBDatePickerDialog extends DatePickerDialog
{
  public HideKBDatePickerDialog(Context context, int theme, DatePickerDialog.OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth)
  {
    super(context, theme, listener, year, monthOfYear, dayOfMonth);
  }

  public HideKBDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth)
  {
    super(context, listener, year, monthOfYear, dayOfMonth);
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // This runs after super.onCreate so the window already exists. 2 is the value of
    // WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN.
    getWindow().setSoftInputMode(2);
  }
}
