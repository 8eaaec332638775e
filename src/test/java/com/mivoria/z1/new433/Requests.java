/*
 * Gives these tests one name, Requests.settled, for StandIns.answered in their wait conditions.
 */
package com.mivoria.z1.new433;

import com.mivoria.z1.StandIns;

/** Whether the app's requests have all been answered and their callbacks have run. */
final class Requests {

    private Requests() {
    }

    static boolean settled() throws Exception {
        return StandIns.answered();
    }
}
