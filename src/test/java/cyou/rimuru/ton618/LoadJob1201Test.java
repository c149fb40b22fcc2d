/*
 * Runs LoadJob on a 1.20.1 boot, expecting branch mc1201 and not mc1211.
 */
package cyou.rimuru.ton618;

class LoadJob1201Test extends LoadJob {
  @Override
  String version() {
    return "1.20.1";
  }

  @Override
  String branch() {
    return "mc1201";
  }

  @Override
  String otherBranch() {
    return "mc1211";
  }
}
