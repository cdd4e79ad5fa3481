// Stand-in for the host's class net.minecraft.network.chat.MutableComponent: only what the mod uses.
package net.minecraft.network.chat;

public class MutableComponent implements Component {
}
