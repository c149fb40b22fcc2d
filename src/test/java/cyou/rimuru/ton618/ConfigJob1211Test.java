/*
 * Runs the inherited ConfigJob tests with version() returning 1.21.1.
 */
package cyou.rimuru.ton618;

class ConfigJob1211Test extends ConfigJob {
  @Override
  String version() {
    return "1.21.1";
  }
}
