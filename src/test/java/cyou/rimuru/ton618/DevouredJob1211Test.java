/*
 * Runs the inherited DevouredJob tests on a game booted at 1.21.1.
 */
package cyou.rimuru.ton618;

class DevouredJob1211Test extends DevouredJob {
  @Override
  String version() {
    return "1.21.1";
  }
}
