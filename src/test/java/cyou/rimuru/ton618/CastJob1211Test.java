/*
 * Runs the CastJob tests inherited from the abstract base, with version() answering 1.21.1.
 */
package cyou.rimuru.ton618;

class CastJob1211Test extends CastJob {
  @Override
  String version() {
    return "1.21.1";
  }
}
