/*
 * Runs the inherited DevouredSkyJob client test on a 1.20.1 boot.
 */
package cyou.rimuru.ton618;

class DevouredSkyJob1201Test extends DevouredSkyJob {
  @Override
  String version() {
    return "1.20.1";
  }
}
