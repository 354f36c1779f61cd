// Stand-in for Forge 1.20.1 net.minecraftforge.network.NetworkDirection: which way a packet travels.
package net.minecraftforge.network;

/**
 * Only the play directions exist in this stub; Forge also has LOGIN_TO_SERVER and LOGIN_TO_CLIENT.
 */
public enum NetworkDirection {
    PLAY_TO_SERVER,
    PLAY_TO_CLIENT
}
