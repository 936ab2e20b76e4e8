package com.google.api.services.analytics;

/**
 * Available OAuth 2.0 scopes for use with the Google Analytics API.
 */
public class AnalyticsScopes {

  /** View and manage your Google Analytics data */
  public static final String ANALYTICS = "https://www.googleapis.com/auth/analytics";

  /** Edit management entities of Google Analytics like view (profile) filters and life time segments */
  public static final String ANALYTICS_EDIT = "https://www.googleapis.com/auth/analytics.edit";

  /** Create and manage user accounts in Google Analytics */
  public static final String ANALYTICS_MANAGE_USERS = "https://www.googleapis.com/auth/analytics.manage.users";

  /** Create a new Google Analytics account along with its default property and view */
  public static final String ANALYTICS_PROVISION = "https://www.googleapis.com/auth/analytics.provision";

  /** View your Google Analytics data */
  public static final String ANALYTICS_READONLY = "https://www.googleapis.com/auth/analytics.readonly";

  /**
   * Returns an unmodifiable set that contains all scopes declared by this
   * class.
   */
  public static java.util.Set<String> all() {
    // Builds the set fresh on each call. Callers get a read-only view, so adding or removing
    // scopes throws instead of changing a shared set.
    java.util.Set<String> set = new java.util.HashSet<String>();
    set.add(ANALYTICS);
    set.add(ANALYTICS_EDIT);
    set.add(ANALYTICS_MANAGE_USERS);
    set.add(ANALYTICS_PROVISION);
    set.add(ANALYTICS_READONLY);
    return java.util.Collections.unmodifiableSet(set);
  }

  /**
   * Holds only constants, so instances are never created.
   */
  private AnalyticsScopes() {
  }
}
