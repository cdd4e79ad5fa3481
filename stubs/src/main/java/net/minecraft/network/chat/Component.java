// Stand-in for the host's class net.minecraft.network.chat.Component: only what the mod uses.
package net.minecraft.network.chat;

public interface Component {
}
