# Stand-in for the instrument's instrument/pcr.rb. LogReader requires it but uses nothing from it.
