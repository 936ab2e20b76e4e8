/*
 * Checks the version name WifiShareApplication reports for the Robolectric application, and the
 * size and read-only nature of AnalyticsScopes.all().
 */
package com.melbevel.wifishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.api.services.analytics.AnalyticsScopes;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WifiShareApplicationTest {

    @Test
    public void versionNumberIsTheManifestsVersionName() {
        assertEquals("1.0", WifiShareApplication.getVersionNumber(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void analyticsScopesAreFiveAndReadOnly() {
        Set<String> scopes = AnalyticsScopes.all();
        assertEquals(5, scopes.size());
        // Adding even a scope the set may already hold must throw, so the test shows the set is
        // unmodifiable and not merely unchanged.
        assertThrows(UnsupportedOperationException.class, () -> scopes.add(AnalyticsScopes.ANALYTICS));
    }
}
