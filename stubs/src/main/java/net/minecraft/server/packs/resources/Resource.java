// Stand-in for the host's class net.minecraft.server.packs.resources.Resource: only what the mod uses.
package net.minecraft.server.packs.resources;

public class Resource {
}
