/*
 * Runs LoadJob on a 1.21.1 boot, expecting branch mc1211 and not mc1201.
 */
package cyou.rimuru.ton618;

class LoadJob1211Test extends LoadJob {
  @Override
  String version() {
    return "1.21.1";
  }

  @Override
  String branch() {
    return "mc1211";
  }

  @Override
  String otherBranch() {
    return "mc1201";
  }
}
