# Stand-in for the instrument's camera.rb. LogReader requires it but uses nothing from it.
