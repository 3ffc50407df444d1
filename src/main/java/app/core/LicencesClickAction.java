/*
 * Click listener that calls showOpenSourceLicences on an AboutActivity; the debouncing base class
 * filters rapid repeat clicks before doClick runs.
 */
package app.core;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import de.talsavel.android.AboutActivity;
import de.talsavel.android.AboutActivity_ViewBinding;

public class LicencesClickAction extends DebouncingOnClickListener {

  public final AboutActivity activity;

  public LicencesClickAction(AboutActivity_ViewBinding target, AboutActivity act) {
    super();
    this.activity = act;

  }

  @Override public void doClick(View v) {
    activity.showOpenSourceLicences();
  }
}
