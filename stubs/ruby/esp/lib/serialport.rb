# Stand-in for the instrument's serialport.rb. LogReader requires it but uses nothing from it.
