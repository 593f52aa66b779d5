# Stand-in for the instrument's syringe.rb. LogReader requires it but uses nothing from it.
