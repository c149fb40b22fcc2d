/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1201.client.ClientHooks: the library's hooks into the
 * game's camera and hand rendering (written from the mod's callers). Its members (shake, hideHand, the ShakeHook type)
 * come from the version-neutral CameraHooks, the body: each frame the playing cutscene places the camera, then every
 * shake hook turns the view pose; the first-person hand is hidden while a cutscene films or any hide-hand condition
 * holds.
 */
package cyou.rimuru.rimulib.mc1201.client;

import cyou.rimuru.rimulib.common.CameraHooks;

public final class ClientHooks extends CameraHooks {
  private ClientHooks() {
  }
}
