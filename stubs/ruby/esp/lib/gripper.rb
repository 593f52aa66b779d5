# Stand-in for the instrument's gripper.rb. LogReader requires it but uses nothing from it.
