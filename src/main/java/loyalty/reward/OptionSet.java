/*
 * Holds the list of options that OptionsMapper builds from a tag list.
 */
package loyalty.reward;

import java.util.List;

public final class OptionSet {
  public List<Option> options;

  public OptionSet(List<Option> options) {
    this.options = options;
  }
}
