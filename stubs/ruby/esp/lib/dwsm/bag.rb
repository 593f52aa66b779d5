# Stand-in for the instrument's dwsm/bag.rb: the bag error LogReader's Bag::Warning inherits.

class Bag
  class Error < StandardError; end
end
