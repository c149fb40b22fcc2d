/*
 * Runs the ClientFxJob tests against the game with version() answering 1.21.1.
 */
package cyou.rimuru.ton618;

class ClientFxJob1211Test extends ClientFxJob {
  @Override
  String version() {
    return "1.21.1";
  }
}
