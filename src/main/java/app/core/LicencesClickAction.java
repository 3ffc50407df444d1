package app.core;

import android.view.View;

import c.a.b_2;

import de.talsavel.android.AboutActivity;
import de.talsavel.android.AboutActivity_ViewBinding;

public class LicencesClickAction extends b_2 {

  public final AboutActivity activity;

  public LicencesClickAction(AboutActivity_ViewBinding target, AboutActivity act) {
    super();
    this.activity = act;

  }

  /**
   * Every click calls showOpenSourceLicences on the activity given at construction.
   */
  @Override public void a(View v) {
    activity.showOpenSourceLicences();
  }
}
