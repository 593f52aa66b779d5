# Stand-in for the instrument's dwsm/dpress.rb. LogReader requires it but uses nothing from it.
