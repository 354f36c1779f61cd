package net.ixvara.original.client;

import net.minecraft.client.gui.screens.Screen;

/**
 * Input the client can only read from itself.
 */
public final class MechaClientInput {

  private MechaClientInput() {}

  /**
   * Whether shift is held.
   */
  public static boolean shiftHeld() {
    // Reads the local keyboard; only meaningful on the client.
    return Screen.m_96638_();
  }
}
