# Stand-in for the instrument's piston.rb. LogReader requires it but uses nothing from it.
