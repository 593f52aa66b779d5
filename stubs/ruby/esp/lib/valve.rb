# Stand-in for the instrument's valve.rb. LogReader requires it but uses nothing from it.
