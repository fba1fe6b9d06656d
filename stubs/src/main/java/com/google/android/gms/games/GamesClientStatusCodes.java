/* Stand-in for Google Play Games services (see Games): its status codes, those of play-services-basement. */
package com.google.android.gms.games;

import com.google.android.gms.common.api.CommonStatusCodes;

/**
 * No codes of its own are added here, unlike Play Games, which defines games-specific ones.
 */
public final class GamesClientStatusCodes extends CommonStatusCodes {
}
