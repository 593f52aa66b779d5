# Stand-in for the instrument's instrument/isus.rb. LogReader requires it but uses nothing from it.
