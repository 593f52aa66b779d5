# Stand-in for the instrument's sampler.rb: the sampler errors LogReader's DWSM classes inherit.

class ShallowSampler
  class Error < StandardError; end
  class Clogged < Error; end
end
