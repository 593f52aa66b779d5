# Stand-in for the instrument's instrument/ctd.rb. LogReader requires it but uses nothing from it.
