# Stand-in for the instrument's shaft.rb. LogReader requires it but uses nothing from it.
