package ai.eltano;

import android.app.Activity;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.internal.Preconditions;

/**
 * Builds the activity component (ActivityInjector) under a retained-activity component. The
 * activity is required but, as no activity binding reads it, not passed on.
 */
public final class ActivityCBuilder implements App_HiltComponents$ActivityC$Builder {
  public final AppComponentImpl appComponent;

  public final ComponentImpl activityRetainedComponent;

  public Activity activity;

  public ActivityCBuilder(AppComponentImpl appComponent, ComponentImpl activityRetainedComponent) {
    this.appComponent = appComponent;
    this.activityRetainedComponent = activityRetainedComponent;
  }

  @Override
  public ActivityComponentBuilder activity(Activity activity) {
    this.activity = Preconditions.checkNotNull(activity);
    return this;
  }

  @Override
  public ActivityComponent build() {
    Preconditions.checkBuilderRequirement(activity, Activity.class);
    return new ActivityInjector(appComponent, activityRetainedComponent);
  }
}
