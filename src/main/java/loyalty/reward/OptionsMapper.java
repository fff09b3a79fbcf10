/*
 * Maps a tag list's tag masters to Option pairs of tag name and display name and returns them as
 * one OptionSet. It reads nothing from the repository it holds and writes nothing to it.
 */
package loyalty.reward;

import app.functional.Function;
import app.voucher.Tag;
import app.voucher.TagList;
import java.util.ArrayList;
import result.Result;

public final class OptionsMapper implements Function<TagList, Result<OptionSet>> {
  public final RewardRepository repository;

  public OptionsMapper(RewardRepository repository) {
    this.repository = repository;
  }

  @Override
  public final Result<OptionSet> apply(TagList tagList) {
    ArrayList<Option> options = new ArrayList<>();
    for (Tag tag : tagList.getTagMasters()) {
      Option option = tag == null ? null : new Option(tag.getTagName(), tag.getDisplayName());
      options.add(option);
    }
    return Result.just(new OptionSet(options));
  }
}
