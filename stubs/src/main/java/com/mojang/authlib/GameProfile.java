// Stand-in for the host's class com.mojang.authlib.GameProfile: only what the mod uses.
package com.mojang.authlib;

public class GameProfile {
}
