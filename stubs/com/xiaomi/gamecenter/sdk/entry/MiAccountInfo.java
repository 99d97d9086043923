// Stand-in for Xiaomi's game-centre SDK (not served here): the signed-in account.
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
}
