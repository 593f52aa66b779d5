# Stand-in for the instrument's thermal.rb. LogReader requires it but uses nothing from it.
